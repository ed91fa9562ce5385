/*
 * Reply to a bill deletion that carries only the inherited status and error fields of
 * BaseResponseModel_CM.
 */
package ir.talrivio.rmp.dto;

public class BillDeleteResponse extends BaseResponseModel_CM {
}
