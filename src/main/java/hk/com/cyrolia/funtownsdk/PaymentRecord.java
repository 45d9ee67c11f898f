/*
 * Holds the seven strings that describe one in-app purchase: order ID, payload, signature, SKU,
 * account ID, in-game ID and game server. Equality, hashing and the text form all cover the same
 * seven fields, so two records built from equal strings compare equal and collapse to one entry in
 * a hash set.
 */
package hk.com.cyrolia.funtownsdk;

import java.util.Objects;

class PaymentRecord
{
    /**
     * Fields are public and mutable; changing one after the record is stored in a hash-based
     * collection changes its hash, and the collection can then no longer find it.
     */
    public String orderID;
    public String payload;
    public String signature;
    public String sku;
    public String cyroliaID;
    public String inGameID;
    public String gameServer;

    public PaymentRecord(String orderID, String payload, String signature, String sku
                        ,String cyroliaID, String inGameID, String gameServer)
    {
        this.orderID = orderID;
        this.payload = payload;
        this.signature = signature;
        this.sku = sku;
        this.cyroliaID = cyroliaID;
        this.inGameID = inGameID;
        this.gameServer = gameServer;
    }

    /**
     * Records are equal only when the other object is a record and all seven fields match by
     * Objects.equals.
     */
    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof PaymentRecord)) {
            return false;
        }
        PaymentRecord paymentRecord = (PaymentRecord)object;

        return Objects.equals(this.orderID, paymentRecord.orderID) &&
                Objects.equals(this.payload, paymentRecord.payload) &&
                Objects.equals(this.signature, paymentRecord.signature) &&
                Objects.equals(this.sku, paymentRecord.sku) &&
                Objects.equals(this.cyroliaID, paymentRecord.cyroliaID) &&
                Objects.equals(this.inGameID, paymentRecord.inGameID) &&
                Objects.equals(this.gameServer, paymentRecord.gameServer);
    }

    /**
     * Hashes exactly the fields that equals compares, so equal records always share a hash; a null
     * field is allowed and contributes zero.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(orderID, payload, signature, sku, cyroliaID, inGameID, gameServer);
    }

    @Override
    public String toString()
    {
        // Multi-line dump for logs; payload and signature appear in full, and a null field prints
        // as null.
        return "\n----- Payment Record -----" +
                "\norderID: " + this.orderID +
                "\npayload: " + this.payload +
                "\nsignature: " + this.signature +
                "\nsku: " + this.sku +
                "\ncyroliaID: " + this.cyroliaID +
                "\ninGameID: " + this.inGameID +
                "\ngameServer: " + this.gameServer +
                "\n--------------------------\n";
    }
}
