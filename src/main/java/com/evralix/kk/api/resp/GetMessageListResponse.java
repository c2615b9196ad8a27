/*
 * Adds no fields, so parsing it yields only the "result" code.
 */
package com.evralix.kk.api.resp;

public class GetMessageListResponse extends BaseResponse {

}
