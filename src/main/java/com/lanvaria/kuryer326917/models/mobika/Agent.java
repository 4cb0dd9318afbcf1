/*
 * Plain data holder for agent details: an agent type and operation, agent phones, and the name,
 * INN, address and phones of a transfer operator, plus payment operator and supplier phone lists.
 * Every field is read and written only through its getter and setter, with no checks or
 * conversions.
 */
package com.lanvaria.kuryer326917.models.mobika;

import java.util.List;

public class Agent {
    /**
     * Boxed Integer, so a type that was never set reads as null rather than zero.
     */
    private Integer agentType;

    private String  agentOperation;

    /**
     * The phone lists start as null, not empty, and the same holds for the other three lists, so
     * readers must check for null before iterating.
     */
    private List<String> agentPhones = null;

    private String transferOperatorName;

    private String transferOperatorINN;

    private String transferOperatorAddress;

    private List<String> transferOperatorPhones = null;

    private List<String> paymentOperatorPhones = null;

    private List<String> supplierPhones = null;

    public Integer getAgentType() {
        return agentType;
    }

    public void setAgentType(Integer agentType) {
        this.agentType = agentType;
    }

    public String getAgentOperation() {
        return agentOperation;
    }

    public void setAgentOperation(String agentOperation) {
        this.agentOperation = agentOperation;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list are visible in
     * this object.
     */
    public List<String> getAgentPhones() {
        return agentPhones;
    }

    /**
     * Stores the caller's list by reference; a later change to that list also changes what this
     * object returns.
     */
    public void setAgentPhones(List<String> agentPhones) {
        this.agentPhones = agentPhones;
    }

    public String getTransferOperatorName() {
        return transferOperatorName;
    }

    public void setTransferOperatorName(String transferOperatorName) {
        this.transferOperatorName = transferOperatorName;
    }

    public String getTransferOperatorINN() {
        return transferOperatorINN;
    }

    public void setTransferOperatorINN(String transferOperatorINN) {
        this.transferOperatorINN = transferOperatorINN;
    }

    public String getTransferOperatorAddress() {
        return transferOperatorAddress;
    }

    public void setTransferOperatorAddress(String transferOperatorAddress) {
        this.transferOperatorAddress = transferOperatorAddress;
    }

    public List<String> getTransferOperatorPhones() {
        return transferOperatorPhones;
    }

    public void setTransferOperatorPhones(List<String> transferOperatorPhones) {
        this.transferOperatorPhones = transferOperatorPhones;
    }

    public List<String> getPaymentOperatorPhones() {
        return paymentOperatorPhones;
    }

    public void setPaymentOperatorPhones(List<String> paymentOperatorPhones) {
        this.paymentOperatorPhones = paymentOperatorPhones;
    }

    public List<String> getSupplierPhones() {
        return supplierPhones;
    }

    public void setSupplierPhones(List<String> supplierPhones) {
        this.supplierPhones = supplierPhones;
    }
}
