/*
 * Carries the agent number returned by the middle-layer token check.
 */
package com.galravo.insurance.adaptationlayer.entity;

/**
 * 中间层token验证结果
 */
public class SinosigToken {
    private String agentNo;

    public String getAgentNo() {
        return agentNo;
    }
}
