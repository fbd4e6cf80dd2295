/*
 * Holds the parameters of one standard event as plain fields. Only price and currency have
 * setters; every other field has just a getter, so in this class it keeps its Java default (0,
 * false or null) unless something outside the class sets it. Gson can do that because it reads and
 * writes fields by name. toString prints every field for logging.
 */
package com.draritro.overseasdk.constant;

/**
 * Parameters of a standard event (types 1-13, 8 = purchase). Sent to Facebook field by field and
 * to the server as its Gson JSON.
 */
public class StandardEventInfo {
    private double price;
    private String currency;
    private String content;
    /**
     * Gson uses field names as JSON keys, so snake_case names such as content_id, search_string
     * and registration_method appear in the JSON exactly as written; renaming a field renames its
     * key.
     */
    private String content_id;
    private String content_type;
    private int numItems;
    private boolean paymentInfoAvailable;
    private double spentTotal;
    private String desc;
    private boolean success;
    private String search_string;
    /**
     * An int, so it defaults to 0 when unset and cannot hold a fraction.
     */
    private int max_rate_value;
    private String level;
    private String registration_method;

    public StandardEventInfo() {
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getContent() {
        return content;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getContent_type() {
        return content_type;
    }

    public int getNumItems() {
        return numItems;
    }

    public boolean isPaymentInfoAvailable() {
        return paymentInfoAvailable;
    }

    public double getSpentTotal() {
        return spentTotal;
    }

    public String getDesc() {
        return desc;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getSearch_string() {
        return search_string;
    }

    public int getMax_rate_value() {
        return max_rate_value;
    }

    public String getLevel() {
        return level;
    }

    public String getRegistration_method() {
        return registration_method;
    }

    @Override
    public String toString() {
        // String fields are quoted, so an unset one prints as currency='null', while the numbers
        // show their defaults, for example price=0.0 and numItems=0.
        return "StandardEventInfo{" +
                "price=" + price +
                ", currency='" + currency + '\'' +
                ", content='" + content + '\'' +
                ", content_id='" + content_id + '\'' +
                ", content_type='" + content_type + '\'' +
                ", numItems=" + numItems +
                ", paymentInfoAvailable=" + paymentInfoAvailable +
                ", spentTotal=" + spentTotal +
                ", desc='" + desc + '\'' +
                ", success=" + success +
                ", search_string='" + search_string + '\'' +
                ", max_rate_value=" + max_rate_value +
                ", level='" + level + '\'' +
                ", registration_method='" + registration_method + '\'' +
                '}';
    }
}
