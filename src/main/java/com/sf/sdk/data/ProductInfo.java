/*
 * Mutable holder for one store product's details. Every field starts null, or 0 for price, and
 * each setter stores its value unchanged.
 */
package com.sf.sdk.data;

/**
 * A store product with its localized price, as the billing library reports it.
 */
public class ProductInfo {
    /**
     * formattedPrice is display text kept beside the numeric price and the currency, and nothing
     * here keeps the three in agreement. name and title are separate fields, and neither is filled
     * from the other.
     */
    private String currency, description, formattedPrice, name, productId, productType, title;
    /**
     * A double, unlike OrderInfo's price, which is a string; callers do any conversion between the
     * two.
     */
    private double price;

    /**
     * Gets the currency
     *
     * @return the currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Sets currency.
     *
     * @param currency the currency
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Gets the description
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets description.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the formatted price
     *
     * @return the formatted price
     */
    public String getFormattedPrice() {
        return formattedPrice;
    }

    /**
     * Sets formatted price.
     *
     * @param formattedPrice the formatted price
     */
    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    /**
     * Gets the name
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the price
     *
     * @return the price
     */
    public double getPrice() {
        return price;
    }

    /**
     * Sets price.
     *
     * @param price the price
     */
    public void setPrice(double price) {
        // Stored as given with no rounding, sign or range check, so 0 also stands for a price that
        // was never set.
        this.price = price;
    }

    /**
     * Gets the product id
     *
     * @return the product id
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Sets product id.
     *
     * @param productId the product id
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Gets the product type
     *
     * @return the product type
     */
    public String getProductType() {
        return productType;
    }

    /**
     * Sets product type.
     *
     * @param productType the product type
     */
    public void setProductType(String productType) {
        // Free text; no value is checked.
        this.productType = productType;
    }

    /**
     * Gets the title
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
