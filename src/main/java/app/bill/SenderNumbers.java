package app.bill;

/**
 * The bill type codes BillNumber.typeCode reads from a bill id, for the company names
 * typeFromCompanyName knows.
 */
enum SenderNumbers {
    WATER(1), ELECTRICITY(2), GAS(3), LANDLINE_PHONE(4), CELL_PHONE(5);

    private final int code;

    SenderNumbers(int code) {
        this.code = code;
    }

    int getCode() {
        return code;
    }
}
