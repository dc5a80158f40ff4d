/*
 * Stand-in for the billing channel that takes the player's money. The real channel is not rebuilt
 * here: this one answers every payment as unpaid, unless a test's own call sets it to paid.
 */
package stub.billing;

public class BillingChannel {
    public static final String CHANNEL = "billing-stand-in";
    private static boolean paid;

    /** Only a test calls this. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** @return whether the payment went through */
    public static boolean pay(int price) {
        return paid;
    }
}
