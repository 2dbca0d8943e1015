/*
 * Stand-in for the cc.sylerel aggregator framework's payment request (the framework is not served anywhere): the
 * game's order number and its price.
 */
package cc.sylerel.framework.bean;

public class AkPayParam {

    public String cpOrderId;
    public long price;
}
