// Stand-in for the iFlytek speech SDK's VerifierResult (com.iflytek.cloud): outcome of one voiceprint training or verify step.
package com.iflytek.cloud;

public class VerifierResult {
    public int ret;
    public int err;
    public int suc;
    public int rgn;
    public String vid;
}
