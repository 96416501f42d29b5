// Stand-in helper for the Baidu search and location stand-ins: the places listed in com/baidu/places.txt on the class path.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Places {
    private static List<String[]> rows;

    private static synchronized List<String[]> rows() {
        if (rows == null) {
            rows = new ArrayList<>();
            try (InputStream in = Places.class.getResourceAsStream("/com/baidu/places.txt")) {
                if (in == null) throw new IllegalStateException("com/baidu/places.txt is not on the class path");
                BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                for (String line; (line = r.readLine()) != null; ) if (!line.trim().isEmpty()) rows.add(line.split("\\|"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return rows;
    }

    /** Places in city (either name containing the other) whose name or address holds keyword, within radius metres of near, nearest first. */
    public static List<PoiInfo> find(String city, String keyword, LatLng near, int radius) {
        List<PoiInfo> list = new ArrayList<>();
        for (String[] f : rows()) {
            PoiInfo p = new PoiInfo();
            p.name = f[0];
            p.address = f[1];
            p.province = f[2];
            p.city = f[3];
            p.area = f[4];
            p.location = new LatLng(Double.parseDouble(f[5]), Double.parseDouble(f[6]));
            if (near != null) p.distance = (int) DistanceUtil.getDistance(near, p.location);
            if ((city == null || city.isEmpty() || p.city.contains(city) || city.contains(p.city))
                    && (keyword == null || p.name.contains(keyword) || p.address.contains(keyword))
                    && (near == null || p.distance <= radius)) list.add(p);
        }
        list.sort((a, b) -> a.distance - b.distance);
        return list;
    }
}
