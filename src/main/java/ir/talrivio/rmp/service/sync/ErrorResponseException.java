/*
 * Checked exception carrying the parsed server error body, an ErrorResponse, together with a
 * message describing the failed call.
 */
package ir.talrivio.rmp.service.sync;

import ir.talrivio.rmp.dto.ErrorResponse;

public class ErrorResponseException extends Exception {

  private ErrorResponse errorResponse;

  public ErrorResponseException(String message, ErrorResponse errorResponse) {
    super(message);
    this.errorResponse = errorResponse;
  }

  public ErrorResponse getErrorResponse() {
    return errorResponse;
  }
}
