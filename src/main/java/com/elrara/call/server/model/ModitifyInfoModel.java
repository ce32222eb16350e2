package com.elrara.call.server.model;

/**
 * Reply with no payload: only the success flag and the error codes.
 */
public class ModitifyInfoModel extends BaseInfoModel<ModitifyInfoModel> {
}
