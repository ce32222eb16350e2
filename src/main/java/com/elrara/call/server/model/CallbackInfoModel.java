package com.elrara.call.server.model;

/**
 * Reply with no payload: only the success flag and the error codes.
 */
public class CallbackInfoModel extends BaseInfoModel<CallbackInfoModel> {
}
