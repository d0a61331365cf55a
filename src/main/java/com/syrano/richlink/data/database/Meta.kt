package com.syrano.richlink.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A page's preview, cached by its URL. */
@Entity(tableName = "meta")
data class Meta(
    @PrimaryKey val url: String,
    val title: String,
    val description: String,
    val image: String
)
