/*
 * Holds a currency balance and a list of gifts. The outer class has getters only, so the balance
 * and list read as 0 and null unless filled directly.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

import java.util.List;

public class GiftListInfoBean extends BaseDataBean {
    private double currencyBalance;
    private List<GiftListBean> giftList;

    public double getCurrencyBalance() {
        return currencyBalance;
    }

    public List<GiftListBean> getGiftList() {
        return giftList;
    }

    /**
     * Static nested, so a gift needs no outer instance; it also extends BaseDataBean and has a
     * getter and a setter for every field.
     */
    public static class GiftListBean extends BaseDataBean {
        private int id;
        private String name;
        private String url;
        /**
         * price is an int while intimacy and the balance are doubles, so arithmetic mixing them
         * widens to double.
         */
        private int price;
        private double intimacy;
        private int giveRewardId;
        private int status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public double getIntimacy() {
            return intimacy;
        }

        public void setIntimacy(double intimacy) {
            this.intimacy = intimacy;
        }

        public int getGiveRewardId() {
            return giveRewardId;
        }

        public void setGiveRewardId(int giveRewardId) {
            this.giveRewardId = giveRewardId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
