/*
 * Mutable holder of one BulkUpdate, set by the constructor.
 */
package com.ixvifen.builder.holder;

import com.ixvifen.builder.model.bulk.BulkUpdate;

public class BulkUpdateHolder{
   public BulkUpdate bulkUpdate;
   public BulkUpdateHolder(BulkUpdate bulkUpdate){
       this.bulkUpdate = bulkUpdate;
   }
}
