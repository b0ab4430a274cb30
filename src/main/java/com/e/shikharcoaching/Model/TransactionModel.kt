/*
 * Holds one transaction record as plain strings and can be written whole by Java serialization.
 */
package com.e.shikharcoaching.Model

import java.io.Serializable

/**
 * Amount and date stay Strings here, so callers must parse them.
 */
data class TransactionModel(
    val transaction_id : String,
    val amount : String,
    val transaction_type: String,
    val transaction_from: String,
    val transaction_note: String,
    val amount_status: String,
    val insert_date: String
):Serializable{

}
