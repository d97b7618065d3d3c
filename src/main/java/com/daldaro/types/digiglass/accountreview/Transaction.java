package com.daldaro.types.digiglass.accountreview;

import com.daldaro.types.digiglass.common.DateTimeInfo;
import com.daldaro.types.digiglass.common.PriceInfo;

/**
 * One account entry with credit and debit amounts, receipt references, a guest and a date.
 */
public class Transaction {
    private String AccountNumber;
    /**
     * Credit and debit are separate PriceInfo values. Nothing here requires exactly one of them to
     * be set, so either may be null and readers should check both.
     */
    private PriceInfo CreditAmount;
    private PriceInfo DebitAmount;
    private String Description;
    /**
     * Boxed Integer, null when not supplied. It is not checked against GuestName; the two are set
     * independently.
     */
    private Integer GuestId;
    private String GuestName;
    /**
     * The receipt document id and the receipt number are independent strings; neither is derived
     * from the other.
     */
    private String ReceiptDocumentId;
    private String ReceiptNumber;
    private DateTimeInfo TransactionDate;

    /**
     * @return the accountNumber
     */
    public String getAccountNumber() {
        return AccountNumber;
    }

    /**
     * @param accountNumber
     *            the accountNumber to set
     */
    public void setAccountNumber(String accountNumber) {
        AccountNumber = accountNumber;
    }

    /**
     * @return the creditAmount
     */
    public PriceInfo getCreditAmount() {
        return CreditAmount;
    }

    /**
     * @param creditAmount
     *            the creditAmount to set
     */
    public void setCreditAmount(PriceInfo creditAmount) {
        CreditAmount = creditAmount;
    }

    /**
     * @return the debitAmount
     */
    public PriceInfo getDebitAmount() {
        return DebitAmount;
    }

    /**
     * @param debitAmount
     *            the debitAmount to set
     */
    public void setDebitAmount(PriceInfo debitAmount) {
        DebitAmount = debitAmount;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return Description;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description) {
        Description = description;
    }

    /**
     * @return the guestName
     */
    public String getGuestName() {
        return GuestName;
    }

    /**
     * @param guestName
     *            the guestName to set
     */
    public void setGuestName(String guestName) {
        GuestName = guestName;
    }

    /**
     * @return the receiptDocumentId
     */
    public String getReceiptDocumentId() {
        return ReceiptDocumentId;
    }

    /**
     * @param receiptDocumentId
     *            the receiptDocumentId to set
     */
    public void setReceiptDocumentId(String receiptDocumentId) {
        ReceiptDocumentId = receiptDocumentId;
    }

    /**
     * @return the receiptNumber
     */
    public String getReceiptNumber() {
        return ReceiptNumber;
    }

    /**
     * @param receiptNumber
     *            the receiptNumber to set
     */
    public void setReceiptNumber(String receiptNumber) {
        ReceiptNumber = receiptNumber;
    }

    /**
     * @return the transactionDate
     */
    public DateTimeInfo getTransactionDate() {
        return TransactionDate;
    }

    /**
     * @param transactionDate
     *            the transactionDate to set
     */
    public void setTransactionDate(DateTimeInfo transactionDate) {
        TransactionDate = transactionDate;
    }

    /**
     * @return the guestId
     */
    public Integer getGuestId() {
        return GuestId;
    }

    /**
     * @param guestId
     *            the guestId to set
     */
    public void setGuestId(Integer guestId) {
        GuestId = guestId;
    }

}
