/*
 * Node in a tree of places: each Area has an id, a name and a child list of further Areas, which
 * is null until set.
 */
package cn.beldarix.baseframe.basebean;

import java.util.List;

public class Area {
    private String id;
    private String name;
    private List<Area> child;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Area> getChild() {
        return child;
    }

    public void setChild(List<Area> child) {
        this.child = child;
    }
}
