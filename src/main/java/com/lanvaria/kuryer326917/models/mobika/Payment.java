/*
 * Holds a payment split as five boxed Integer amounts: cash, ecash, prepayment, credit and
 * consideration. Each amount has a plain getter and setter.
 */
package com.lanvaria.kuryer326917.models.mobika;

public class Payment {
    /**
     * Integer rather than int, so an amount that was never set reads as null, and unboxing it into
     * an int throws NullPointerException.
     */
    private Integer cash ;

    private Integer ecash ;

    private Integer prepayment ;

    private Integer credit;

    private Integer consideration;

    public Integer getCash() {
        return cash;
    }

    public void setCash(Integer cash) {
        this.cash = cash;
    }

    public Integer getEcash() {
        return ecash;
    }

    public void setEcash(Integer ecash) {
        this.ecash = ecash;
    }

    public Integer getPrepayment() {
        return prepayment;
    }

    public void setPrepayment(Integer prepayment) {
        this.prepayment = prepayment;
    }

    public Integer getCredit() {
        return credit;
    }

    public void setCredit(Integer credit) {
        this.credit = credit;
    }

    public Integer getConsideration() {
        return consideration;
    }

    public void setConsideration(Integer consideration) {
        this.consideration = consideration;
    }
}
