/*
 * Holds one user's profile as read from data: identity, avatar, personal details, location and
 * distance, VIP state, balances, relation flags, tags and photos, and a second set of match
 * filters. Getters for the two lists and for the nested VipInfoBean create an empty value on first
 * read and store it. So callers never get null there, and changes made through a returned object
 * stay in the bean. Four transient fields carry card view state beside the data; Gson and Java
 * serialization both skip transient fields, so these are never read from or written to JSON.
 */
package cn.beldarix.baseframe.bean;

import android.widget.ImageView;

import cn.beldarix.baseframe.basebean.BaseDataBean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PersonInfoBean extends BaseDataBean {
    private int id;
    private String username;
    private String nickname;
    private String headIcon;
    private int sex;
    private int age;
    private String birthday;
    private String constellation;
    private String sign;
    private String pictureWall;
    private String voiceSign;
    private int voiceSignDuration;
    private String professionName;
    private String work;
    private String address;
    private String localCity;
    /**
     * lon and lat are plain doubles with no range check; an unset pair reads 0.0, 0.0.
     */
    private double lon;
    private double lat;
    private double distance;
    private int vipStatus;
    /**
     * Stays null when parsed data lacks it; getVipInfo then replaces it with an empty VipInfoBean.
     */
    private VipInfoBean vipInfo;
    private double likePrice;
    private int autoPassChat;
    private double balance;
    private double heart;
    /**
     * isChat, isLike and isCare are ints, not booleans, so their meaning comes only from the
     * values the data carries; of the three, only isCare has a setter.
     */
    private int isChat;
    private int isLike;
    private int isCare;
    private int intimacy;
    private int surplusIntimacy;
    private List<String> tagNameList;
    private List<String> informationPhoto;
    /**
     * The match fields are a separate set from the profile fields above: a city, a coordinate
     * pair, a range, age bounds and a sex value.
     */
    private String matchLocalCity;
    private double matchLon;
    private double matchLat;
    private int matchRange;
    private int matchAgeMin;
    private int matchAgeMax;
    private int matchSex;
    private transient ImageView slideTipImage;
    /**
     * scaleX and scaleY default to 0f, not 1f, until a setter runs.
     */
    private transient float scaleX;
    private transient float scaleY;
    private transient boolean isCached;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * username, professionName, work, localCity, lon, autoPassChat, isChat, isLike, intimacy,
     * surplusIntimacy, matchLocalCity, matchLon, matchLat and matchSex have getters only, so in
     * this class they change only through reflective filling such as Gson's.
     */
    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPictureWall() {
        return pictureWall;
    }

    public void setPictureWall(String pictureWall) {
        this.pictureWall = pictureWall;
    }

    public String getVoiceSign() {
        return voiceSign;
    }

    public void setVoiceSign(String voiceSign) {
        this.voiceSign = voiceSign;
    }

    public int getVoiceSignDuration() {
        return voiceSignDuration;
    }

    public void setVoiceSignDuration(int voiceSignDuration) {
        this.voiceSignDuration = voiceSignDuration;
    }

    public String getProfessionName() {
        return professionName;
    }

    public String getWork() {
        return work;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocalCity() {
        return localCity;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public double getLikePrice() {
        return likePrice;
    }

    public void setLikePrice(double likePrice) {
        this.likePrice = likePrice;
    }

    public int getAutoPassChat() {
        return autoPassChat;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getHeart() {
        return heart;
    }

    public void setHeart(double heart) {
        this.heart = heart;
    }

    public int getIsChat() {
        return isChat;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getIsCare() {
        return isCare;
    }

    public void setIsCare(int isCare) {
        this.isCare = isCare;
    }

    public int getIntimacy() {
        return intimacy;
    }

    public int getSurplusIntimacy() {
        return surplusIntimacy;
    }

    /**
     * A missing list is replaced by a new empty ArrayList and kept, so repeated calls return the
     * same list object and additions to it persist.
     */
    public List<String> getTagNameList() {
        if (tagNameList == null) {
            tagNameList = new ArrayList<>();
        }
        return tagNameList;
    }

    /**
     * Same lazy rule as getTagNameList.
     */
    public List<String> getInformationPhoto() {
        if (informationPhoto == null) {
            informationPhoto = new ArrayList<>();
        }
        return informationPhoto;
    }

    public String getMatchLocalCity() {
        return matchLocalCity;
    }

    public double getMatchLon() {
        return matchLon;
    }

    public double getMatchLat() {
        return matchLat;
    }

    public int getMatchRange() {
        return matchRange;
    }

    public void setMatchRange(int matchRange) {
        this.matchRange = matchRange;
    }

    public int getMatchAgeMin() {
        return matchAgeMin;
    }

    /**
     * No check keeps matchAgeMin at or below matchAgeMax; each setter stores its value as given.
     */
    public void setMatchAgeMin(int matchAgeMin) {
        this.matchAgeMin = matchAgeMin;
    }

    public int getMatchAgeMax() {
        return matchAgeMax;
    }

    public void setMatchAgeMax(int matchAgeMax) {
        this.matchAgeMax = matchAgeMax;
    }

    public int getMatchSex() {
        return matchSex;
    }

    public ImageView getSlideTipImage() {
        return slideTipImage;
    }

    public void setSlideTipImage(ImageView slideTipImage) {
        this.slideTipImage = slideTipImage;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public boolean isCached() {
        return isCached;
    }

    public void setCached(boolean cached) {
        isCached = cached;
    }

    /**
     * Never returns null: a missing vipInfo becomes a new VipInfoBean with level 0, a null number
     * and zero times, stored so later setters on it persist.
     */
    public VipInfoBean getVipInfo() {
        if (vipInfo == null) {
            vipInfo = new VipInfoBean();
        }
        return vipInfo;
    }

    /**
     * Static nested, so Gson can build it without an enclosing PersonInfoBean instance.
     */
    public static class VipInfoBean {
        private int level;
        private String no;
        private long endTime;
        /**
         * Reads and writes the JSON key createTime, while the Java field and its accessors keep
         * the X suffix.
         */
        @SerializedName("createTime")
        private long createTimeX;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getCreateTimeX() {
            return createTimeX;
        }

        public void setCreateTimeX(long createTimeX) {
            this.createTimeX = createTimeX;
        }
    }
}
