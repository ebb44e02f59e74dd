package com.fenmezo.api.interfaces;

import com.quanevia.ptt.interfaces.EnumFavoriteType;
import com.fenmezo.api.EnumAppEvent;
import com.fenmezo.api.EnumBearerType;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumConfigType;
import com.fenmezo.api.EnumEngineState;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumSubscriptionStatus;
import com.fenmezo.api.EnumTraversal;

/**
 * Entry point to the engine. Most operations report their outcome as an EnumErrorType rather than
 * throwing. A few return raw values with their own failure markers instead, such as -1 from
 * getConfigInfo and an empty name from getSelfName.
 */
public interface IPocEngineManager {

    /**
     * Lifecycle calls: init, engine start, login, shutdown, start and stop. Each returns an
     * EnumErrorType, which the caller should check before going on to the next step.
     */
    public EnumErrorType appInit();

    public EnumErrorType startEngine();

    public EnumErrorType appLogin();

    public EnumErrorType appShutdown();

    public EnumErrorType appStart();

    public EnumErrorType appStop();

    /**
     * This function is used for activation of the client in the 
     * Fenmezo SDK.
     * 
     * @return Error code of the activation.
     */
    public EnumErrorType activateService();

    /**
     * A rejected activation code is reported through the returned EnumErrorType rather than
     * thrown.
     */
    public EnumErrorType setActivationKey(String activationCode);

    /**
     * This API returns the subscription type.
     * 
     * @return Subscription Type. Refer to #EnumEntrySubscription 
     * for the actual enumeration.
     */
    public EnumEntrySubscription getSelfSubscription();

    /**
     * getSelfSubscription gives the subscription type; this returns the subscription's status as
     * an EnumSubscriptionStatus.
     */
    public EnumSubscriptionStatus checkSubscriptionStatus();

    /**
     * The observer set here receives the call, presence, alert, pager message and collection
     * callbacks declared in IEngineObserver.
     */
    public void setEngineObserver(IEngineObserver pObserver);

    /**
     * 
     * This function is used to set the user defined name. 
     * 
     * @param name Arbitrary name to be associated with the user. 
     * 
     * @return Success if the pocname is setup properly, Invalid arguments 
     * if there is inconsistency in the arguments.
     */
    public EnumErrorType setSelfName(String name);

    /**
     * This function is used to fetch the user name.
     * 
     * @return User's Name if success, empty name if failure.
     */
    public String getSelfName();

    /**
     * This function returns the formatted phone number.
     * 
     * @return Formatted Phone Number.
     */
    public String getFormattedPhoneNumber(String PhoneNumber);

    /**
     * This function returns the current engine state.
     * 
     * @return Current state of the engine. Refer to #EnumEngineState for 
     * the configuration parameter field.
     */
    public EnumEngineState getEngineState();

    /**
     * This function is used to fetch the configuration setup information 
     * from the api. 
     * 
     * @param configParam Configuration parameter to be queried. 
     * 
     * @return Configuration Information if success, -1 if failure.
     */
    public int getConfigInfo(EnumConfigType configParam);

    /**
     * This function is used to get client type.
     *
     * @return Client type information. Refer to #EnumClientType for
     * the enumeration.
     */
    public EnumClientType getClientType();

    /**
     * This function is used to get the bearer type.
     * @return Bearer type information.Refer to #EnumBearerType for 
     * the enumeration.
     */
    public EnumBearerType getBearerType();

    /**
     * This function returns country code.
     * 
     * @return Country Code. 
     */
    public int getCountryCode();

    /**
     *
     * This function re-logins into the application. 
     */
    public void reLogin();

    /**
     *
     * This function returns list of dial plans.
     * 
     * @return Dialplans. 
     */
    public String[] getCDEDialPlan();

    /**
     * This API returns the Max no. of contacts Count.
     * 
     * @return index 0 - returns the max no. of contacts.
     * index 1 - returns the total contacts count in server.
     * index 2 - returns the non-fenmezo contacts count.
     */
    public int[] getMaxContactsCount();

    /**
     * This API returns the Max no. of allowed groups.
     * 
     * @return Max no. of allowed groups.
     */
    public int getMaxGroupsCount(EnumEntrySubscription subType);

    /**
     * This API returns the Max no. of allowed favorite addressbook entries.
     * 
     * @return Max no. of allowed favorite addressbook entries.
     */
    public int getMaxFavoriteCount(EnumFavoriteType FAVORITE_TYPE);

    /**
     * This API returns the current presence of Self.
     * 
     */
    public EnumPresence getSelfPresence();

    /**
     * This API sets the presence of Self.
     * 
     */
    public EnumErrorType setSelfPresence(EnumPresence self_Presence);

    /**
     * This API returns the SMS Address.
     * 
     * @return SMS Address.
     */
    public String getTUSMSAddress();

    /**
     * This API record the user's activity on screen 
     */
    public void recordActivityTraversal(EnumTraversal trav);

    /**
     * Unlike most calls here, this returns void, so the caller gets no status back for a tracked
     * event.
     */
    public void trackAppEvent(EnumAppEvent event);

}
