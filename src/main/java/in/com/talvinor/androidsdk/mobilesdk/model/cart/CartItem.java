/*
 * Declares an empty interface, so implementing it adds no methods and only tags a type.
 */
package in.com.talvinor.androidsdk.mobilesdk.model.cart;

public interface CartItem
{
    // marker interface
}
