/*
 * Body for Client.enterSweepstakes: the contest id and the visit points to spend.
 */
package com.pk.data.model;

public class SweepstakesEntryRequest {

    public int contestID;
    public int visitPoints;

    public SweepstakesEntryRequest(int contestID, int visitPoints) {
        this.contestID = contestID;
        this.visitPoints = visitPoints;
    }
}
