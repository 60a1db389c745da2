/*
 * Declares no members, so it behaves exactly as the extended base activity does.
 */
package uni.UNI1990AD2.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {}
