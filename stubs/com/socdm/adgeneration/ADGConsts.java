// Stand-in for the ad-generation network SDK's constants: the error code a failed request reports.
package com.socdm.adgeneration;

public class ADGConsts {
    public enum ADGErrorCode {
        NO_AD
    }
}
