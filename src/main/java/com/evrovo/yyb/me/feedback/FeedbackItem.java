package com.evrovo.yyb.me.feedback;

public class FeedbackItem {
}
