/*
 * Holds the adult and child counts for one room and tells an optional listener how the room's
 * buttons should look whenever a count changes. Each count setter first runs that count's minimum
 * check, then recomputes the total and reports whether it exactly equals
 * RoomsAdapter.MAX_CAPACITY_PER_ROOM. Because the listener is attached after construction, the
 * callbacks fire only once setMaxGuestListener has been called.
 */
package com.obrivel.travelhelper.pyh.requesthotel;

import java.io.Serializable;

class RoomInfo implements Serializable {

    private int roomNumber;
    private int numberOfAdults = 0;
    private int numberOfChildren = 0;
    /**
     * Derived as adults plus children on every recompute, so whatever value is stored here
     * directly is soon overwritten.
     */
    private int totalMemberCount = 0;
    private int MINIMUM_ADULTS = 1;
    private int MINIMUM_CHILDREN = 0;
    private MaxReachedListener maxGuestListener;

    public RoomInfo() {

    }

    /**
     * The listener is still null here, so checkAllValidations only recomputes the total and the
     * guestCount argument is replaced: (1, 2, 1, 9) leaves a total of 3.
     */
    public RoomInfo(int roomNumber, int adultCount, int childrenCount, int guestCount) {
        this.roomNumber = roomNumber;
        this.numberOfAdults = adultCount;
        this.numberOfChildren = childrenCount;
        this.totalMemberCount = guestCount;
        checkAllValidations();
    }

    /**
     * Public so a caller that has just attached a listener can replay all three checks at once.
     */
    public void checkAllValidations() {
        checkAdultValidations();

        checkChildrenValidations();

        setTotalMemberCount();
    }

    public int getTotalMemberCount() {
        return totalMemberCount;
    }

    /**
     * Reports true only on exact equality with the cap; with a cap of 5, 3 adults plus 2 children
     * gives true, while a total of 4 gives false.
     */
    private void setTotalMemberCount() {
        totalMemberCount = numberOfAdults + numberOfChildren;
        if (maxGuestListener != null) {
            if (totalMemberCount == RoomsAdapter.MAX_CAPACITY_PER_ROOM) {
                maxGuestListener.onMaxCountReached(true);
            } else {
                maxGuestListener.onMaxCountReached(false);
            }
        }
    }

    public int getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(int roomNumber) {
        this.roomNumber = roomNumber;
    }

    public int getNumberOfAdults() {
        return numberOfAdults;
    }

    public void setNumberOfAdults(int count) {
        this.numberOfAdults = count;
        checkAdultValidations();

        setTotalMemberCount();
    }

    /**
     * Exactly one callback fires per call, and only a count equal to 1 reports the minimum; every
     * other count reports canSubtractAdult.
     */
    private void checkAdultValidations() {
        if (maxGuestListener != null) {
            if (numberOfAdults == MINIMUM_ADULTS) {
                maxGuestListener.onAdultMinimumReached();
            } else {
                maxGuestListener.canSubtractAdult();
            }
        }
    }

    public int getNumberOfChildren() {
        return numberOfChildren;
    }

    public void setNumberOfChildren(int count) {
        this.numberOfChildren = count;
        checkChildrenValidations();

        setTotalMemberCount();
    }

    /**
     * Same pattern as the adult check, with 0 as the only count that reports the minimum.
     */
    private void checkChildrenValidations() {
        if (maxGuestListener != null) {
            if (numberOfChildren == MINIMUM_CHILDREN) {
                maxGuestListener.onChildMinimumReached();
            } else {
                maxGuestListener.canSubtractChild();
            }
        }
    }

    @Override
    public String toString() {
        return "RoomInfo{" +
                "roomNumber=" + roomNumber +
                ", numberOfAdults=" + numberOfAdults +
                ", numberOfChildren=" + numberOfChildren +
                ", totalMemberCount=" + totalMemberCount +
                '}';
    }

    /**
     * Replaces any earlier listener, so only the most recently attached one receives callbacks.
     */
    public void setMaxGuestListener(MaxReachedListener listener) {
        this.maxGuestListener = listener;
    }

    public interface MaxReachedListener {
        void onMaxCountReached(boolean isReached);
        void onAdultMinimumReached();
        void onChildMinimumReached();
        void canSubtractAdult();
        void canSubtractChild();
    }
}
