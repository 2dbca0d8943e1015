/*
 * Stand-in for the cc.sylerel aggregator framework's payment request (the framework is not served anywhere): the
 * game's order number, its price in cents and the goods' name.
 */
package cc.sylerel.framework.bean;

public class AkPayParam {

    public String cpOrderId;
    public int price;
    public String productName;
}
