/*
 * Stand-in for the MSA OAID vendor SDK's IIdentifierListener (com.bun.miitmdid, not served): receives the
 * identifier service's answer.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
