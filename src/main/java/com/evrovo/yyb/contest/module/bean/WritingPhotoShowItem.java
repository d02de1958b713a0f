package com.evrovo.yyb.contest.module.bean;

public class WritingPhotoShowItem {
}
