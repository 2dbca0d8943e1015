/*
 * Stand-in for the MSA OAID vendor SDK's IdSupplier (com.bun.miitmdid, an aar that is not served):
 * the ids the device's identifier service hands out.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
