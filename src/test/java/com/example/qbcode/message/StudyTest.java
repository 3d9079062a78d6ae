/*
 * Robolectric tests that drive the study screens through helpers inherited from StubbedApp: the
 * video list on IndexActivity and question practice in QuestionActivity for category 1. The
 * practice tests move forward by answering the last row of the open list again and again, so the
 * list grows one question at a time until a page is finished or the done view appears. Progress is
 * read back from IndexActivity.dbDao, where type 605 records mark finished pages and type 602
 * records hold saved answers keyed by question ID. Tests that seed records with store do so
 * between launch and practise.
 */
package com.example.qbcode.message;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.example.qbcode.message.activity.IndexActivity;
import com.example.qbcode.message.activity.QuestionActivity;
import com.example.qbcode.message.activity.VideoActivity;
import com.example.qbcode.message.example.MyOptions;
import com.example.qbcode.message.example.MyQuestion;
import com.example.qbcode.message.example.MyQuestionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudyTest extends StubbedApp {

    /**
     * Maps an option index (0 to 3) to its clickable layout; choose and the colour check index
     * this array by option position, so it covers four options per question.
     */
    private static final int[] OPTIONS = {R.id.question_option_MyClickLayout_0, R.id.question_option_MyClickLayout_1,
            R.id.question_option_MyClickLayout_2, R.id.question_option_MyClickLayout_3};

    @Test
    public void studyVideosListWithPicturesAndPlayOnlyLoggedIn() throws Exception {
        IndexActivity index = launch();
        final ListView videos = index.findViewById(R.id.video_MyMoreListView);
        // Waits for all three rows, then builds row 0 straight from the adapter, so the picture
        // load is awaited on that detached view rather than on a laid-out child.
        waitFor("the videos", () -> videos.getCount() == 3);
        final View first = videos.getAdapter().getView(0, null, videos);
        waitFor("the video picture", () -> ((ImageView) first.findViewById(R.id.video_MyImageView)).getDrawable() != null);

        // Before logIn the tap may only show the login toast and must start no activity.
        tap(first.findViewById(R.id.video_MyClickLayout));
        assertEquals("请登录后尝试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(index).getNextStartedActivity());

        logIn(index, "13800000001", "123456");
        tap(first.findViewById(R.id.video_MyClickLayout));
        VideoView player = startNext(VideoActivity.class).get().findViewById(R.id.videoView);
        // the list shows the newest video first
        assertEquals("https://static.appmaker.example//Uploads/qimeng/video/3", shadowOf(player).getVideoURIString());
    }

    /**
     * Builds a QuestionActivity for category 1 and runs it through setup; each call makes a new
     * activity, so calling it again after close stands for reopening the screen.
     */
    private static ActivityController<QuestionActivity> practise() {
        Intent intent = new Intent().putExtra("CategoryID", 1).putExtra("NAME", "逻辑题").putExtra("IMAGEURL", "https://images.example/Uploads/question/7.png");
        return Robolectric.buildActivity(QuestionActivity.class, intent).setup();
    }

    private static MyQuestion question(ListView list, int position) {
        return (MyQuestion) list.getAdapter().getItem(position);
    }

    /**
     * Taps the option layout of a freshly built row view for that position, not of a row on
     * screen.
     */
    private static void choose(ListView list, int position, int option) {
        tap(list.getAdapter().getView(position, null, list).findViewById(OPTIONS[option]));
    }

    /** Chooses the right options of the last question and waits for what comes next. */
    private static void answerLast(final QuestionActivity activity, final ListView list) throws Exception {
        // Taken before any tap so the wait below can tell that a row was appended.
        final int count = list.getCount();
        MyQuestion last = question(list, count - 1);
        for (int i = 0; i < last.getList_MyOptions().size(); i++) {
            // The condition is read again on each pass, so once the chosen right options make the
            // question whole, no later option is tapped; with right options A and C, indexes 0 and
            // 2 are tapped.
            if (last.getList_MyOptions().get(i).isTure() && !last.isChooseAll()) {
                choose(list, count - 1, i);
            }
        }
        // A new row means the next question came; the done view becoming visible means that was
        // the last question of the last page.
        waitFor("the next question", () -> list.getCount() > count
                || activity.findViewById(R.id.question_MyMoreListView_over_1).getVisibility() == View.VISIBLE);
    }

    /**
     * Returns the first option that is not right; with only option 0 right, it returns 1.
     */
    private static int wrongOption(MyQuestion question) {
        for (int i = 0; i < question.getList_MyOptions().size(); i++) {
            if (!question.getList_MyOptions().get(i).isTure()) {
                return i;
            }
        }
        throw new AssertionError("no wrong option");
    }

    /** The option letters of an answer, in letter order. */
    private static List<String> letters(String answer) {
        // Splits on the literal "{|}" separator and sorts, so "C{|}A" becomes [A, C] and answers
        // with the same letters in any order compare equal.
        List<String> letters = new ArrayList<>(java.util.Arrays.asList(answer.split("\\{\\|\\}")));
        java.util.Collections.sort(letters);
        return letters;
    }

    /**
     * Joins IDs with commas, as in "3,4,5", the form passed to dbDao.query with type 602.
     */
    private static String ids(List<MyQuestion> questions) {
        StringBuilder ids = new StringBuilder();
        for (MyQuestion q : questions) {
            ids.append(ids.length() == 0 ? "" : ",").append(q.getID());
        }
        return ids.toString();
    }

    @Test
    public void questionsComeOneByOneMarkedRightAndWrongAndAFinishedPageIsKept() throws Exception {
        launch();
        ActivityController<QuestionActivity> controller = practise();
        final QuestionActivity activity = controller.get();
        final ListView list = activity.findViewById(R.id.question_MyMoreListView_1);
        waitFor("the first question", () -> list.getCount() == 1);

        MyQuestion first = question(list, 0);
        // A wrong pick must turn the card stroke red and must not append the next question.
        choose(list, 0, wrongOption(first));
        GradientDrawable card = (GradientDrawable) list.getAdapter().getView(0, null, list).findViewById(R.id.question_layout).getBackground();
        assertEquals(activity.getResources().getColor(R.color.red), shadowOf(card).getStrokeColor());
        assertEquals(1, list.getCount());
        // Choosing the right options afterwards appends question 2, and the right options of row 0
        // must then show the yellow2 background.
        answerLast(activity, list);
        assertEquals(2, list.getCount());
        View firstRow = list.getAdapter().getView(0, null, list);
        for (int i = 0; i < first.getList_MyOptions().size(); i++) {
            if (first.getList_MyOptions().get(i).isTure()) {
                int colour = ((android.graphics.drawable.ColorDrawable) firstRow.findViewById(OPTIONS[i]).getBackground()).getColor();
                assertEquals(activity.getResources().getColor(R.color.yellow2), colour);
            }
        }

        // pageStart stays 0, so the page is every row before the answer that wrote the first 605
        // record; if that answer was made with 10 rows, rows 0 to 9 form the page.
        int pageStart = 0;
        List<MyQuestion> page = new ArrayList<>();
        while (true) {
            int before = list.getCount();
            answerLast(activity, list);
            if (IndexActivity.dbDao.query("1", 605).size() == 1) {
                for (int i = pageStart; i < before; i++) {
                    page.add(question(list, i));
                }
                break;
            }
        }
        // Every question of the finished page must have a saved answer.
        List<MyQuestionType> saved = IndexActivity.dbDao.query(ids(page), 602);
        assertEquals(page.size(), saved.size());
        assertEquals(first.getMyAnswer(), IndexActivity.dbDao.query(String.valueOf(first.getID()), 602).get(0).getName());
        String donePage = IndexActivity.dbDao.query("1", 605).get(0).getName();
        close(controller);

        // Reopening the screen must load the finished page into the second list.
        final QuestionActivity again = practise().get();
        final ListView done = again.findViewById(R.id.question_MyMoreListView_2);
        waitFor("the finished page", () -> done.getCount() == page.size());
        tap(again.findViewById(R.id.complete_true));
        assertEquals(View.VISIBLE, again.findViewById(R.id.question_list_Layout_2).getVisibility());
        for (int i = 0; i < done.getCount(); i++) {
            assertTrue(question(done, i).isChooseAll());
            // For the first question, the expected letters come from the answer it recorded; every
            // other question must hold exactly its correct answer.
            assertEquals(letters(question(done, i).getID() == first.getID() ? first.getMyAnswer() : question(done, i).getAnswer()),
                    letters(question(done, i).getMyAnswer()));
        }
        assertNotNull(donePage);
    }

    @Test
    public void imageOptionsShowTheirPictures() throws Exception {
        launch();
        final QuestionActivity activity = practise().get();
        final ListView list = activity.findViewById(R.id.question_MyMoreListView_1);
        waitFor("the first question", () -> list.getCount() == 1);
        // Answers questions until the last row has image options, whose option texts must be
        // upload paths.
        while (!question(list, list.getCount() - 1).isImageOption()) {
            answerLast(activity, list);
        }
        final int position = list.getCount() - 1;
        for (MyOptions option : question(list, position).getList_MyOptions()) {
            assertTrue(option.getOptionText(), option.getOptionText().startsWith("Uploads/question/"));
        }
        final ImageView picture = list.getAdapter().getView(position, null, list).findViewById(R.id.question_option_image_0);
        assertEquals(View.VISIBLE, picture.getVisibility());
        waitFor("the option's picture", () -> picture.getDrawable() != null);
    }

    @Test
    public void allPagesDoneShowTheDoneViewAndResetClearsThemAndStartsAgain() throws Exception {
        launch();
        final QuestionActivity activity = practise().get();
        final ListView list = activity.findViewById(R.id.question_MyMoreListView_1);
        waitFor("the first question", () -> list.getCount() == 1);
        View over = activity.findViewById(R.id.question_MyMoreListView_over_1);
        // Answers until the done view shows; at that point the list holds 25 questions and three
        // pages are recorded.
        while (over.getVisibility() != View.VISIBLE) {
            answerLast(activity, list);
        }
        assertEquals(25, list.getCount());
        assertEquals(3, IndexActivity.dbDao.query("1", 605).size());

        // The reset control asks for confirmation; confirming must clear the finished pages, hide
        // the done view and start again from a single question.
        tap(activity.findViewById(R.id.question_MyMoreListView_over_3));
        assertEquals("是否删除已完成记录", dialogText());
        pressDialog(R.id.queding);
        waitFor("a new first question", () -> list.getCount() == 1);
        assertEquals(0, IndexActivity.dbDao.query("1", 605).size());
        assertEquals(View.GONE, over.getVisibility());
    }

    @Test
    public void resetAlsoForgetsTheAnswersOfTheFinishedPages() throws Exception {
        launch();
        ActivityController<QuestionActivity> controller = practise();
        final ListView list = controller.get().findViewById(R.id.question_MyMoreListView_1);
        waitFor("the first question", () -> list.getCount() == 1);
        // Answers until the first page is recorded as finished.
        while (IndexActivity.dbDao.query("1", 605).isEmpty()) {
            answerLast(controller.get(), list);
        }
        close(controller);

        final QuestionActivity again = practise().get();
        final ListView done = again.findViewById(R.id.question_MyMoreListView_2);
        waitFor("the finished page", () -> done.getCount() > 0);
        List<MyQuestion> finished = new ArrayList<>();
        for (int i = 0; i < done.getCount(); i++) {
            finished.add(question(done, i));
        }
        // Each question on the reloaded finished page must still have its saved answer.
        assertEquals(finished.size(), IndexActivity.dbDao.query(ids(finished), 602).size());

        tap(again.findViewById(R.id.question_MyMoreListView_over_3));
        pressDialog(R.id.queding);
        // Lets the reset finish before the records are checked.
        settle();
        assertEquals(0, IndexActivity.dbDao.query("1", 605).size());
        // Reset must remove the saved answers of the finished pages, not only the page records.
        assertEquals(0, IndexActivity.dbDao.query(ids(finished), 602).size());
    }

    /** Keeps a question record as the app does: a finished page (605) or a saved answer (602). */
    private static void store(int id, int type, String name) {
        // In these tests a 605 record takes the category as id and a page number as name, and a
        // 602 record takes a question id and its answer letters.
        MyQuestionType record = new MyQuestionType();
        record.setID(id);
        record.setType(type);
        record.setName(name);
        IndexActivity.dbDao.insert(record);
    }

    @Test
    public void aFinishedPageThatCannotBeHadEndsItsLoading() throws Exception {
        launch();
        for (int number = 1; number <= 2; number++) {
            // Records pages 1 and 2 of category 1 as finished.
            store(1, 605, String.valueOf(number));
        }
        final QuestionActivity activity = practise().get();
        final ListView done = activity.findViewById(R.id.question_MyMoreListView_2);
        final ListView open = activity.findViewById(R.id.question_MyMoreListView_1);
        waitFor("the first finished page", () -> done.getCount() == 10 && open.getCount() == 1);
        tap(activity.findViewById(R.id.complete_true));
        // After cutOff, scrolling to the end of the finished list asks for its next page, and the
        // loading layout must be hidden once settle returns.
        cutOff();
        scrollToEnd(done);
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.productionrank_loading_layout).getVisibility());
    }

    @Test
    public void anOptionChosenOnTheFinishedListMarksThatList() throws Exception {
        launch();
        // a finished page 1 whose saved answer to question 4 ("A{|}C") is not whole
        store(1, 605, "1");
        for (int id = 1; id <= 10; id++) {
            // Saves "A" for every question except IDs 5 and 10, which get "B".
            store(id, 602, id % 5 == 0 ? "B" : "A");
        }
        final QuestionActivity activity = practise().get();
        final ListView done = activity.findViewById(R.id.question_MyMoreListView_2);
        final ListView open = activity.findViewById(R.id.question_MyMoreListView_1);
        waitFor("both lists", () -> done.getCount() == 10 && open.getCount() == 1);
        tap(activity.findViewById(R.id.complete_true));
        MyQuestion fourth = question(done, 3);
        assertEquals(4, fourth.getID());
        assertFalse(fourth.isChooseAll());
        MyQuestion openFirst = question(open, 0);

        // Options are found by their original letter, since the shown position of C may differ
        // from its letter order.
        int c = 0;
        while (!fourth.getList_MyOptions().get(c).getOldOptionNum().equals("C")) {
            c++;
        }
        // Choosing C makes question 4 whole on the finished list only: the open list's first
        // question stays unanswered and no row is appended.
        choose(done, 3, c);
        assertTrue(fourth.isChooseAll());
        assertFalse(openFirst.isChooseAll());
        assertEquals(1, open.getCount());
    }
}
