package com.elrelin.camscanner.room.entities

/** Common type of the rows a document list shows: folders, documents and empty padding cells. */
abstract class AbstractScanItem
