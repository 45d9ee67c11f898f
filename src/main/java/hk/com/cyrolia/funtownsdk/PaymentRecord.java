package hk.com.cyrolia.funtownsdk;

/**
 * Purchase data with public, mutable fields; the constructor stores the given references as they
 * are.
 */
class PaymentRecord
{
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
     * Records are equal only when all seven fields match by String.equals.
     */
    @Override
    public boolean equals(Object object)
    {
        PaymentRecord paymentRecord = (PaymentRecord)object;

        return this.orderID.equals(paymentRecord.orderID) &&
                this.payload.equals(paymentRecord.payload) &&
                this.signature.equals(paymentRecord.signature) &&
                this.sku.equals(paymentRecord.sku) &&
                this.cyroliaID.equals(paymentRecord.cyroliaID) &&
                this.inGameID.equals(paymentRecord.inGameID) &&
                this.gameServer.equals(paymentRecord.gameServer);
    }

    /**
     * Newlines frame the block so it stands apart in log output.
     */
    @Override
    public String toString()
    {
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
