package group.flowbird.mpp.fragments.parking;

public interface CarTicketListSwitch {

    /**
     * Opens Add New Car fragment to choose a plate to update.
     */
    void goToAddNewCarForPlateUpdating();

    /**
     * Opens plate editing for the given vehicle's registration number and country.
     */
    void goToPlateUpdating(String regNo, String country, String vehicleId);

}
