/*
 * Holds one community merchant's name, surname, account number and mobile number, and builds it
 * from a string-keyed map with fromMap. Identity rests on the account number alone: equals and
 * hashCode both ignore the name, surname and mobile number, so two merchants with the same account
 * number are equal.
 */
package za.co.belvira.banking.mobile.community.merchant;

import java.util.Map;

public class CommunityMerchant {

    private String name;
    private String surname;
    private String accountNumber;
    private String mobileNumber;

    public CommunityMerchant() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * Each value is cast to String, so a map holding a non-string under one of the four keys
     * throws ClassCastException. A missing key leaves that field null.
     */
    public static CommunityMerchant fromMap(Map<String, Object> map) {
        CommunityMerchant communityEntry = new CommunityMerchant();
        communityEntry.setAccountNumber((String) map.get("accountNumber"));
        communityEntry.setMobileNumber((String) map.get("mobileNumber"));
        communityEntry.setName((String) map.get("name"));
        communityEntry.setSurname((String) map.get("surname"));
        return communityEntry;
    }

    /**
     * Adds 295 to the account number's hash, so a merchant with no account number hashes to 295.
     * This matches equals, which compares only that field.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (accountNumber != null ? accountNumber.hashCode() : 0);

        hash += 295;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        CommunityMerchant other = (CommunityMerchant) object;
        if ((this.accountNumber == null ? other.accountNumber != null : !this.accountNumber.equals(other.accountNumber))) {
            return false;
        }
        return true;
    }

    /**
     * The surname is left out of this text even though it is a field.
     */
    @Override
    public String toString() {
        return "CommunityMerchant{"
                + "name=" + name
                + ", accountNumber=" + accountNumber
                + ", mobileNumber=" + mobileNumber
                + '}';
    }

}
