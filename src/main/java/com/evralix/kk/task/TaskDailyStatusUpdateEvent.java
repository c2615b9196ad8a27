/*
 * Empty class whose type alone carries meaning; its instances hold no data.
 */
package com.evralix.kk.task;

public class TaskDailyStatusUpdateEvent {
}
