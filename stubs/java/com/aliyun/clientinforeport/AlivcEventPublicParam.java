// Stand-in for the Aliyun video player SDK's AlivcEventPublicParam (com.aliyun.clientinforeport,
// not served by Maven Central): the public parameters of play-event reports. The app only passes
// it through and no report is sent, so it carries nothing.
package com.aliyun.clientinforeport;

/**
 * Parameters passed through to the player's event reports.
 */
public class AlivcEventPublicParam {
}
