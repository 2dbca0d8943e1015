/*
 * A mutable holder for four order fields: version, agent id, bill id and bill time. Each field is
 * filled only through its setter and stays null until set; nothing here parses or checks the
 * values.
 */
package com.obratix.android.model;

/**
 * The Heepay order read from the cashier's quickpay_heepay link.
 */
public class HeepayInfo {
    private String version;
    private String agentId;
    private String agentBillId;
    private String agentBillTime;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getAgentBillId() {
        return agentBillId;
    }

    public void setAgentBillId(String agentBillId) {
        this.agentBillId = agentBillId;
    }

    public String getAgentBillTime() {
        return agentBillTime;
    }

    public void setAgentBillTime(String agentBillTime) {
        this.agentBillTime = agentBillTime;
    }
}
