/*
 * Extends BalanceResponseModel, so the reply carries balances and base results plus the ticket's
 * expiration and stan, read under their Java field names.
 */
package ir.talrivio.rmp.dto;

public class CardLessCreateResponseModel extends BalanceResponseModel {

    private String ticketExpiration;
    private String ticketStan;

    public String getTicketExpiration() {
        return ticketExpiration;
    }

    public String getTicketStan() {
        return ticketStan;
    }

    public void setTicketExpiration(String ticketExpiration) {
        this.ticketExpiration = ticketExpiration;
    }

    public void setTicketStan(String ticketStan) {
        this.ticketStan = ticketStan;
    }


}
