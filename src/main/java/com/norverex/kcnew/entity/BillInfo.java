/*
 * Holds one bill line as six strings (name, unit, unit price, quantity, amount, payment type); the
 * constructor sets them all and setters can replace each one.
 */
package com.norverex.kcnew.entity;

public class BillInfo {

    private String billName;//账单名称
    private String billUnit;//账单的单位
    /**
     * Unit price, quantity and amount are stored as text and nothing here does arithmetic on them;
     * a caller that needs numbers must parse them and deal with malformed strings itself.
     */
    private String billUnitPrice;//账单的单价
    private String billNum;//账单的数量
    private String billMoney;//账单的金额
    private String billType;//账单的支付类型

    /**
     * All six parameters are String, so the compiler cannot catch arguments passed out of order;
     * keep the order name, unit, unit price, quantity, amount, type. This is the only constructor,
     * so every instance is built through it.
     */
    public BillInfo(String billName,String billUnit,String billUnitPrice,String billNum,String billMoney,String billType){
        super();
        this.billName = billName;
        this.billUnit = billUnit;
        this.billUnitPrice = billUnitPrice;
        this.billNum = billNum;
        this.billMoney = billMoney;
        this.billType = billType;
    }

    public String getBillMoney() {
        return billMoney;
    }

    public String getBillName() {
        return billName;
    }

    public String getBillNum() {
        return billNum;
    }

    public String getBillType() {
        return billType;
    }

    public String getBillUnit() {
        return billUnit;
    }

    public String getBillUnitPrice() {
        return billUnitPrice;
    }

    public void setBillMoney(String billMoney) {
        this.billMoney = billMoney;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public void setBillUnit(String billUnit) {
        this.billUnit = billUnit;
    }

    public void setBillUnitPrice(String billUnitPrice) {
        this.billUnitPrice = billUnitPrice;
    }
}
