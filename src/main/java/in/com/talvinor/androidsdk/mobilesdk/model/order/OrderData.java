/*
 * Holds three independent boolean flags for an order with plain getters and setters; each reads
 * false until set, since primitive boolean fields start as false.
 */
package in.com.talvinor.androidsdk.mobilesdk.model.order;

public class OrderData {

    private boolean net;

    private boolean calculated;

    private boolean guestCustomer;

    public boolean isNet()
    {
        return net;
    }

    public void setNet(final boolean net)
    {
        this.net = net;
    }

    public boolean isCalculated()
    {
        return calculated;
    }

    public void setCalculated(final boolean calculated)
    {
        this.calculated = calculated;
    }

    public boolean isGuestCustomer()
    {
        return guestCustomer;
    }

    public void setGuestCustomer(final boolean guestCustomer)
    {
        this.guestCustomer = guestCustomer;
    }
}
