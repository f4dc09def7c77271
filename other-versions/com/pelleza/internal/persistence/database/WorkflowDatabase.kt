/*
 * Room database base class whose only declared accessor returns the WorkflowDao.
 */
package com.pelleza.internal.persistence.database

import androidx.room.RoomDatabase
import com.pelleza.internal.WorkflowDao

internal abstract class WorkflowDatabase : RoomDatabase() {
    abstract fun workflowDao(): WorkflowDao
}
