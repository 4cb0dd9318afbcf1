/*
 * Carries registration data as plain fields: device and fn serial numbers, shift, receipt and
 * fiscal document numbers, and the fiscal sign. It also holds a registration time, ofd and company
 * details, the cashier, address, place, fnsSite and change. Nothing is parsed or validated: every
 * getter returns the stored value and every setter overwrites it.
 */
package com.lanvaria.kuryer326917.models.mobika;

public class RegistrationInfo {
    private String deviceSerialNumber;

    private String deviceRegistrationNumber;

    private String fnSerialNumber;

    /**
     * The numeric fields are boxed Integers, so an unset shift, receipt or fiscal document number
     * reads as null, and unboxing it throws.
     */
    private Integer shiftNumber;

    private Integer receiptNumber;
    private Integer fiscalDocNumber;
    /**
     * The fiscal sign is kept as a String, not a number, so its text is stored exactly as given.
     */
    private String fiscalSign;

    /**
     * Registration time is a plain String; no date format is parsed or checked here, so its format
     * is whatever the setter received.
     */
    private String registrationTime;

    private String ofdName;

    private String ofdSite;

    private String ofdINN;

    private String companyName;

    private String companyINN;

    private String cashierName;

    private String address;

    private String place;

    private String fnsSite;
    /**
     * change is a boxed Integer, null until set, unlike the String fields around it.
     */
    private Integer change;

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public String getDeviceRegistrationNumber() {
        return deviceRegistrationNumber;
    }

    public void setDeviceRegistrationNumber(String deviceRegistrationNumber) {
        this.deviceRegistrationNumber = deviceRegistrationNumber;
    }

    public String getFnSerialNumber() {
        return fnSerialNumber;
    }

    public void setFnSerialNumber(String fnSerialNumber) {
        this.fnSerialNumber = fnSerialNumber;
    }

    public Integer getShiftNumber() {
        return shiftNumber;
    }

    public void setShiftNumber(Integer shiftNumber) {
        this.shiftNumber = shiftNumber;
    }

    public Integer getReceiptNumber() {
        return receiptNumber;
    }

    public void setReceiptNumber(Integer receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public Integer getFiscalDocNumber() {
        return fiscalDocNumber;
    }

    public void setFiscalDocNumber(Integer fiscalDocNumber) {
        this.fiscalDocNumber = fiscalDocNumber;
    }

    public String getFiscalSign() {
        return fiscalSign;
    }

    public void setFiscalSign(String fiscalSign) {
        this.fiscalSign = fiscalSign;
    }

    public String getRegistrationTime() {
        return registrationTime;
    }

    /**
     * Accepts any string, including null or empty, without checking its format.
     */
    public void setRegistrationTime(String registrationTime) {
        this.registrationTime = registrationTime;
    }

    public String getOfdName() {
        return ofdName;
    }

    public void setOfdName(String ofdName) {
        this.ofdName = ofdName;
    }

    public String getOfdSite() {
        return ofdSite;
    }

    public void setOfdSite(String ofdSite) {
        this.ofdSite = ofdSite;
    }

    public String getOfdINN() {
        return ofdINN;
    }

    public void setOfdINN(String ofdINN) {
        this.ofdINN = ofdINN;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyINN() {
        return companyINN;
    }

    public void setCompanyINN(String companyINN) {
        this.companyINN = companyINN;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getFnsSite() {
        return fnsSite;
    }

    public void setFnsSite(String fnsSite) {
        this.fnsSite = fnsSite;
    }

    /**
     * Returns null if setChange was never called.
     */
    public Integer getChange() {
        return change;
    }

    public void setChange(Integer change) {
        this.change = change;
    }
}
