/*
 * Holds a response envelope: an int status code, a message and a nested payload whose only field
 * is a signature string, with toString output for logging.
 */
package com.brasanix.mitao.entity.upload;

import java.io.Serializable;

public class Sign implements Serializable {

    public int returnValue;
    public String returnMsg;
    public Signature returnData;

    @Override
    public String toString() {
        return "Sign{" +
                "returnValue='" + returnValue + '\'' +
                ", returnMsg='" + returnMsg + '\'' +
                ", returnData=" + returnData +
                '}';
    }

    /**
     * Declared as an inner, non-static class, so each Signature instance is tied to an enclosing
     * Sign instance and cannot be created without one.
     */
    public class Signature implements Serializable {

        @Override
        public String toString() {
            return "Signature{" +
                    "signature='" + signature + '\'' +
                    '}';
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String signature;
    }

    public int getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(int returnValue) {
        this.returnValue = returnValue;
    }
}
