/*
 * Has an empty body; all behaviour is inherited unchanged from its base activity.
 */
package uni.UNI1990AD2.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {}
