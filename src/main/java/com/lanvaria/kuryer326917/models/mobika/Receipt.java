/*
 * Builds a receipt from a type code, an agent, a payment, product lines and two text fields, each
 * set one at a time. The class has no getters.
 */
package com.lanvaria.kuryer326917.models.mobika;

import java.util.List;

/**
 * Receipt handed to the fiscal app as JSON. Setters keep the caller's objects, not copies.
 */
public class Receipt {

    /**
     * Boxed Integer, so an unset receipt type stays null instead of becoming 0.
     */
    private Integer receiptType;

    private Agent agent;

    private Payment payment;

    private List<Product> products;

    private String additionalInfo;

    private String customerContact;

    public void setReceiptType(Integer receiptType) {
        this.receiptType = receiptType;
    }

    public void setAgent(Agent agent) {
        this.agent = agent;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setCustomerContact(String customerContact) {
        this.customerContact = customerContact;
    }
}
