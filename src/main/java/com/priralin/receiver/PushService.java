/*
 * Subclasses JCommonService unchanged, giving the app its own JPush common service class.
 */
package com.priralin.receiver;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
