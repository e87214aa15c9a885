package com.garrero.eevee.sdk.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.garrero.eevee.sdk.db.entity.SkuDetails;

import java.util.List;

//skuDetails -> SKU Details Data Access Object
//All SQL Query related to SkuDetails should go here
//This abstract class is making use of Room Persistence Library

@Dao //By using this annotation, This file will know this is a Data Access Object (Used by Room Persistence Library).
public abstract class SkuDetailsDAO {

    /**
     * Matches sku_type exactly. With SQLite's default binary comparison, 'INAPP' or 'InApp' would
     * not match.
     */
    @Transaction
    @Query("select sku_id from sku_details where sku_type = 'inapp'") //Get the IDs of all in-app SkuDetails
    public abstract List<String> getAllInAppSkuID();

    /**
     * Room expands :ids into one placeholder per list element. An empty list returns no rows.
     */
    @Query("select * from sku_details where sku_id in (:ids)") //Get only the SkuDetails whose IDs are in the given list
    public abstract LiveData<List<SkuDetails>> getSkuDetails(List<String> ids);

    /**
     * The LiveData is re-queried and re-emitted whenever sku_details changes.
     */
    @Query("select * from sku_details where sku_id =:ids") //Get only the SkuDetails where the ID is specific
    public abstract LiveData<List<SkuDetails>> getSkuDetails(String ids);
    //LiveData is a data holder class that can be observed within a given lifecycle.
    // This means that an Observer can be added in a pair with a LifecycleOwner, and this observer will be notified about
    // modifications of the wrapped data only if the paired LifecycleOwner is in Lifecycle.State#STARTED or Lifecycle.State#RESUMED state.

    @Query("select * from sku_details ") //Get all the SkuDetails
    public abstract LiveData<List<SkuDetails>> getSkuDetails();

    @Insert(onConflict = OnConflictStrategy.REPLACE) //if there is any conflict while inserting an object it will overwrite it
    public abstract void add(SkuDetails skuDetails); //Insert a SkuDetails Object, Use SkuDetails Entity for insertion

    /**
     * Room writes the whole list in one transaction, so a failure partway leaves none of it
     * stored.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) //if there is any conflict while inserting objects it will overwrite it
    public abstract void addAll(List<SkuDetails> skuDetailsList); //Insert all the SkuDetails Objects, Use SkuDetails Entity for insertion

    /**
     * Observers of the getSkuDetails LiveData receive an empty list after this runs.
     */
    @Query("delete from sku_details") //Truncate the SkuDetails SQL table
    public abstract void deleteAll();
} //End of SkuDetailsDAO Class
