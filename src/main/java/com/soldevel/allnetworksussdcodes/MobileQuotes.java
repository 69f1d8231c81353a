/*
 * Holds one code and its label: DetailActivity fills number from the JSON "code" and number_quotes
 * from "name", and DetailAdapter displays both. The empty constructor leaves both null until the
 * setters run.
 */
package com.soldevel.allnetworksussdcodes;

public class MobileQuotes {
    String number;
    String number_quotes;

    public MobileQuotes(String number, String number_quotes) {
        this.number = number;
        this.number_quotes = number_quotes;
    }

    public MobileQuotes() {

    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber_quotes() {
        return number_quotes;
    }

    public void setNumber_quotes(String number_quotes) {
        this.number_quotes = number_quotes;
    }
}
