/*
 * Holds shared string constants: a request path, a cache file name, remote endpoints and the cache
 * directory.
 */
package com.evrovan.feedads.config;

public class Constants {

    /* dsp */
    public static final String BID_PATH = "/ldsbid";

    //feedback
    public static final String FEEDBACK_CACHE_FILE = "FeedbackCacheFile";


    /*debug*/
    public static final String DEBUG_LOG_URL = "http://10.129.148.185:3000/log";
    /**
     * LogCache posts each crash log as a form body to this endpoint.
     */
    public static final String TRACER_URL = "http://input.theta.adsdk.example/tracer/sdk";

    public static final String DSP_BRAND_HOST_SOGO = "http://dsp.brand.mirror.example";
    public static final String DSP_BRAND_HOST_SOGOU = "http://dsp.brand.adsdk.example";

    public static final String EPRO_HOST_SOGO = "https://service.epro.mirror.example";
    public static final String EPRO_HOST_SOGOU = "https://service.epro.adsdk.example";

    /**
     * LogCache appends this to the app's files directory to form the folder for its cached log
     * file.
     */
    public static final String CACHE_PATH = "/SogouCache";

}
