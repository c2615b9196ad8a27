package com.evralix.kk.chan;

import com.evralix.kk.MyApplication;
import com.evralix.kk.api.ResultCallback;
import com.evralix.kk.api.remote.YYVideoApi;
import com.evralix.kk.util.FvcRequestUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The message calls of the account screens, posted to URL_BASE_SHARE; replies arrive on the main
 * thread.
 */
public class NetControl {

    /**
     * A page of the user's messages; cursor is "0" for the first page, else the callback of the
     * last reply.
     */
    public void getMessageInfo(String userId, String cursor, ResultCallback<MessageInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cmd", "load_message_list");
        params.put("callback", cursor);
        FvcRequestUtils.extendCommonParams(MyApplication.getInstance(), params);
        params.put("user_id", userId);
        YYVideoApi.post(FvcRequestUtils.URL_BASE_SHARE, params, MessageInfo.class, callback);
    }
}
