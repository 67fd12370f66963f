/*
 * Plain holder for five string fields and a long id, each with a getter and setter and no
 * validation on the values set; toString prints all six.
 */
package com.calvovo.smarttool.model;

public class DiscernBankBean {
    private String cardbincode;
    private String cardbinname;
    private String logo;
    private String cardtype;
    /**
     * A primitive long, so id reads 0 until set and can never be null, unlike the string fields,
     * which start as null.
     */
    private long id;
    private String cardno;

    public String getCardbincode() {
        return cardbincode;
    }

    public void setCardbincode(String cardbincode) {
        this.cardbincode = cardbincode;
    }

    public String getCardbinname() {
        return cardbinname;
    }

    public void setCardbinname(String cardbinname) {
        this.cardbinname = cardbinname;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and id is not, so an unset bean prints
        // cardbincode='null' and id=0.
        return "DiscernBankBean{" +
                "cardbincode='" + cardbincode + '\'' +
                ", cardbinname='" + cardbinname + '\'' +
                ", logo='" + logo + '\'' +
                ", cardtype='" + cardtype + '\'' +
                ", id=" + id +
                ", cardno='" + cardno + '\'' +
                '}';
    }
}
