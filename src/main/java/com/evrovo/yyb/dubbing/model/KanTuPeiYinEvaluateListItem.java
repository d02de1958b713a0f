package com.evrovo.yyb.dubbing.model;

public class KanTuPeiYinEvaluateListItem {
}
