package com.lanvaria.kuryer326917.models.mobika;

/**
 * One receipt line. Gson uses the field names as JSON keys.
 */
public class Product {

    private String name;

    private Integer quantity;

    private Integer price;

    private Integer taxType;

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setTaxType(Integer taxType) {
        this.taxType = taxType;
    }
}
